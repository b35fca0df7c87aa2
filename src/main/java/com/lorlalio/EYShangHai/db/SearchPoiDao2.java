/*
 * Declares an empty class with no fields or methods.
 */
package com.lorlalio.EYShangHai.db;

public class SearchPoiDao2 {
}
