/*
 * Empty public class with no fields, constructors or methods.
 */
package com.britevik.common.htmltext;

public class LinkCreate {
}
