package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * A Taobao account record for certification; no screen fills one in yet.
 */
public class TaoBaoModel implements Serializable {
}
