package com.britevik.common.model;

/**
 * Paging details of a list reply. APIManager passes null for it, so it carries nothing yet.
 */
public class PageInfo {
}
