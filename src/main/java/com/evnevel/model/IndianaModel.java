/*
 * Serializable bean for one item with String ddistance, tdistance, num, typeid, id and status plus
 * a list of IndianAwardModel awards, reached only through plain getters and setters.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

public class IndianaModel  implements Serializable{
    /**
     * ddistance and tdistance are independent Strings: neither setter touches the other or checks
     * its format.
     */
    private String ddistance;

    /**
     * The award list is held by reference, so getAward returns the very list passed to setAward,
     * or null if none was set.
     */
    private List<IndianAwardModel> award;

    public List<IndianAwardModel> getAward() {
        return award;
    }

    public void setAward(List<IndianAwardModel> award) {
        this.award = award;
    }

    private String num;

    private String typeid;

    private String tdistance;

    private String id;

    private String status;

    public void setDdistance(String ddistance){
        this.ddistance = ddistance;
    }
    public void setNum(String num){
        this.num = num;
    }
    public void setTypeid(String typeid){
        this.typeid = typeid;
    }
    public void setTdistance(String tdistance){
        this.tdistance = tdistance;
    }
    public void setId(String id){
        this.id = id;
    }
    public void setStatus(String status){
        this.status = status;
    }
    public String getDdistance(){
        return this.ddistance;
    }
    public String getNum(){
        return this.num;
    }
    public String getTypeid(){
        return this.typeid;
    }
    public String getTdistance(){
        return this.tdistance;
    }
    public String getId(){
        return this.id;
    }
    public String getStatus(){
        return this.status;
    }
}
