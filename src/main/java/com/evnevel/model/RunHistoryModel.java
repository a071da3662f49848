/*
 * Holds one record as a Serializable bean of id, uid, mode, distance, pace, runtime, consume,
 * speed, train fields, flags, a PointModel track and extra data, each with a getter and setter.
 * Getters return what setters stored; only is_saved and is_sycn start with a value ("0"), and all
 * other reference fields start null. Because no serialVersionUID is declared, the stream id is
 * computed from the class shape, so adding or renaming fields stops older serialized copies from
 * being read back.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

public class RunHistoryModel implements Serializable {
    private String id;
    private String mode;
    private String uid;
    /**
     * distance, pace, runtime, consume and speed are Strings, so any arithmetic or ordering needs
     * parsing; for example, as text "9.5" sorts after "10.2".
     */
    private String distance;
    private String dateline;
    private String pace;
    private String runtime;
    private String consume;
    private String speed;
    private String train_complete;
    private String train;
    private String unusual;
    /**
     * These two are the only fields with initial values, so a new record reads "0" for both
     * instead of null.
     */
    private String is_saved = "0";
    private String is_sycn = "0";
    private String run_data;//服务器要展示的所有的数据
    private String type; /*运动类型 0 跑步 1 登山 2 爬塔*/
    /**
     * track is held by reference: getTrack returns the list passed to setTrack, so edits to that
     * list change this record.
     */
    private List<PointModel> track;
    private String data_length;//期间的有效数据点数
    private String recommends;//期间一共步数
    private String db_id;//本地数据库id
    private String extra;
    /**
     * steps is an int that reads 0 until set and is separate from the String recommends; neither
     * setter updates the other.
     */
    private int steps;
    private String fake_distance;//作弊距离

    public String getFake_distance() {
        return fake_distance;
    }

    public void setFake_distance(String fake_distance) {
        this.fake_distance = fake_distance;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getDb_id() {
        return db_id;
    }

    public void setDb_id(String db_id) {
        this.db_id = db_id;
    }

    public String getRecommends() {
        return recommends;
    }

    public void setRecommends(String recommends) {
        this.recommends = recommends;
    }

    public String getData_length() {
        return data_length;
    }

    public void setData_length(String data_length) {
        this.data_length = data_length;
    }

    public List<PointModel> getTrack() {
        return track;
    }

    public void setTrack(List<PointModel> track) {
        this.track = track;
    }

    public String getType() {
        return type;
    }

    /**
     * Any String is stored; the type codes noted beside the field are not checked.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getRun_data() {
        return run_data;
    }

    public void setRun_data(String run_data) {
        this.run_data = run_data;
    }

    public String getIs_sycn() {
        return is_sycn;
    }

    /**
     * Overwrites the "0" default with whatever is passed, null included.
     */
    public void setIs_sycn(String is_sycn) {
        this.is_sycn = is_sycn;
    }

    public void setMode(String mode){
        this.mode = mode;
    }
    public void setUid(String uid){
        this.uid = uid;
    }
    public void setDistance(String distance){
        this.distance = distance;
    }
    public void setDateline(String dateline){
        this.dateline = dateline;
    }
    public void setPace(String pace){
        this.pace = pace;
    }
    public void setRuntime(String runtime){
        this.runtime = runtime;
    }
    public void setConsume(String consume){
        this.consume = consume;
    }
    public void setId(String id){
        this.id = id;
    }
    public void setSpeed(String speed){
        this.speed = speed;
    }
    public void setTrain_complete(String train_complete){
        this.train_complete = train_complete;
    }
    public void setTrain(String train){
        this.train = train;
    }

    public String getMode(){
        return this.mode;
    }
    public String getUid(){
        return this.uid;
    }
    public String getDistance(){
        return this.distance;
    }
    public String getDateline(){
        return this.dateline;
    }
    public String getPace(){
        return this.pace;
    }
    public String getRuntime(){
        return this.runtime;
    }
    public String getConsume(){
        return this.consume;
    }
    public String getId(){
        return this.id;
    }
    public String getSpeed(){
        return this.speed;
    }
    public String getTrain_complete(){
        return this.train_complete;
    }
    public String getTrain(){
        return this.train;
    }

    public String getUnusual() {
        return unusual;
    }

    public void setUnusual(String unusual) {
        this.unusual = unusual;
    }

    public String getIs_saved() {
        return is_saved;
    }

    /**
     * Like setIs_sycn, this replaces the "0" default with any value, null included.
     */
    public void setIs_saved(String is_saved) {
        this.is_saved = is_saved;
    }
}
