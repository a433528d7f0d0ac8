// Stand-in for the line chart library's DefaultYAxisValueFormatter: formats y-axis labels with a
// fixed number of decimals.
package com.library.linechartmodule.formatter;

import java.text.DecimalFormat;

public class DefaultYAxisValueFormatter {

    private DecimalFormat mFormat;

    public DefaultYAxisValueFormatter(int digits) {
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        for (int i = 0; i < digits; i++) {
            if (i == 0) {
                pattern.append(".");
            }
            pattern.append("0");
        }
        mFormat = new DecimalFormat(pattern.toString());
    }

    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }
}
