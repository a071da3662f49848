/*
 * Declares a Serializable type with no fields or methods, so instances carry no data.
 */
package com.evnevel.model;

import java.io.Serializable;

public class TrackModel implements Serializable{
}
