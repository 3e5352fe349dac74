/*
 * Empty base class that gives models a shared MvpModel implementation.
 */
package com.brarovia.ncb.activity.mvp.model.impl;

import com.brarovia.ncb.activity.mvp.model.MvpModel;

public class MvpBaseModel implements MvpModel{
}
