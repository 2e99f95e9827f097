/*
 * TypeToken subclass that keeps the generic type ArrayList<SizeChart> so Gson can parse a JSON
 * array of charts.
 */
package com.belrito.base.model;

import com.belrito.base.model.sizechart.SizeChart;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SizeChartListTypeToken extends TypeToken<ArrayList<SizeChart>> {
}
