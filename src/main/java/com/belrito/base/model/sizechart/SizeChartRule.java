/*
 * One size-chart rule: a column, a relation name and the value it is compared with.
 */
package com.belrito.base.model.sizechart;

public class SizeChartRule {
    private String column;
    private String relation;
    private String value;

    public String getColumn() { return column; }
    public String getRelation() { return relation; }
    public String getValue() { return value; }
}
