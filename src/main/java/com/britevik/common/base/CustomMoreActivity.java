/*
 * Annotated abstract base activity; each concrete subclass must supply a link string.
 */
package com.britevik.common.base;

import com.britevik.common.ui.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class CustomMoreActivity extends BaseActivity {

    protected abstract String getLink();

}
