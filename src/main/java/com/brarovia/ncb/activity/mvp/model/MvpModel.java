/*
 * Marker interface that model classes in this MVP setup implement.
 */
package com.brarovia.ncb.activity.mvp.model;

public interface MvpModel {
}
