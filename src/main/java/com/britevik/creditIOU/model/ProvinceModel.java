package com.britevik.creditIOU.model;

import cn.qqtheme.framework.entity.Province;

/**
 * A province of the area list (Tool/Area), with its cities and their counties, in the shape the
 * address picker takes: areaId, areaName, cities[counties[]].
 */
public class ProvinceModel extends Province {
}
