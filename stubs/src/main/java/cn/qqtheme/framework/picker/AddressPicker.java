/*
 * Replacement for AndroidPicker's AddressPicker (not served by any registry): the user picks a
 * province, then one of its cities, then one of that city's counties, each in a list dialog.
 * A province without cities or a city without counties ends the pick there, with null for the
 * missing levels.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    private final List<Province> provinces;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    /**
     * Empty in this stub, so the province dialog is always shown; in AndroidPicker a true value
     * hides the province wheel.
     */
    public void setHideProvince(boolean hideProvince) {
    }

    /**
     * Ignored too: the county dialog still comes whenever the city has counties, while
     * AndroidPicker hides its county wheel.
     */
    public void setHideCounty(boolean hideCounty) {
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    /** Starts the pick; with no province at all nothing is shown. */
    public void show() {
        if (provinces.isEmpty()) {
            return;
        }
        ask("选择省份", provinces, new Picked() {
            @Override
            public void at(int index) {
                pickCity(provinces.get(index));
            }
        });
    }

    private void pickCity(final Province province) {
        final List<City> cities = province.getCities();
        if (cities.isEmpty()) {
            done(province, null, null);
            return;
        }
        ask("选择城市", cities, new Picked() {
            @Override
            public void at(int index) {
                pickCounty(province, cities.get(index));
            }
        });
    }

    private void pickCounty(final Province province, final City city) {
        final List<County> counties = city.getCounties();
        if (counties.isEmpty()) {
            done(province, city, null);
            return;
        }
        ask("选择区县", counties, new Picked() {
            @Override
            public void at(int index) {
                done(province, city, counties.get(index));
            }
        });
    }

    private void done(Province province, City city, County county) {
        if (listener != null) {
            listener.onAddressPicked(province, city, county);
        }
    }

    private interface Picked {
        void at(int index);
    }

    private void ask(String title, List<? extends Area> areas, final Picked picked) {
        CharSequence[] names = new CharSequence[areas.size()];
        for (int i = 0; i < names.length; i++) {
            String name = areas.get(i) == null ? null : areas.get(i).getAreaName();
            names[i] = name == null ? "" : name;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picked.at(which);
                    }
                })
                .show();
    }
}
