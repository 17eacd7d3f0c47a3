// Stand-in for MPAndroidChart's IPieDataSet (library not served): written from the app's calls.
// What a renderer reads of a pie's data set; PieDataSet implements it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IPieDataSet {

    PieEntry getEntryForIndex(int index);

    int getValueLineColor();

    float getValueLinePart1Length();

    float getValueLinePart2Length();

    int getValueTextColor();

    float getValueTextSize();

    PieDataSet.ValuePosition getYValuePosition();

    ValueFormatter getValueFormatter();

    boolean isDrawValuesEnabled();
}
