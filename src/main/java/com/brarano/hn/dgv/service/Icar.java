/*
 * Declares no methods, so it serves only as a marker type.
 */
package com.brarano.hn.dgv.service;

public interface Icar {

}
