/*
 * Loads the given provinces on a background thread. Back on the main thread it either reports
 * failure or shows an AddressPicker with the chosen hide options, forwarding the user's pick to
 * the callback. The hide flags and the callback are read only in onPostExecute, so set them before
 * execute.
 */
package com.britevik.creditIOU.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.britevik.creditIOU.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

/**
 * Shows the province, city and county picker over the server's area list. Without areas it
 * reports onAddressInitFailed.
 */
public class AddressPickTask extends AsyncTask<Void, Void, ArrayList<Province>> {

    public interface Callback {
        void onAddressInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    private final List<ProvinceModel> provinces;
    /**
     * Used without a null check on both result paths, so setCallback must come before execute.
     */
    private Callback callback;
    private boolean hideProvince;
    private boolean hideCounty;

    public AddressPickTask(Activity activity, List<ProvinceModel> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(Void... params) {
        // A null list becomes an empty one here and then takes the failure path; otherwise the
        // provinces are copied into a new ArrayList typed as Province.
        return provinces == null ? new ArrayList<Province>() : new ArrayList<Province>(provinces);
    }

    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        // Nothing to pick from, so the picker is never built.
        if (result.isEmpty()) {
            callback.onAddressInitFailed();
            return;
        }
        AddressPicker picker = new AddressPicker(activity, result);
        picker.setHideProvince(hideProvince);
        picker.setHideCounty(hideCounty);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Runs once for each pick the picker reports.
                callback.onAddressPicked(province, city, county);
            }
        });
        picker.show();
    }
}
