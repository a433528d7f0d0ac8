// Stand-in for the line chart library's OnChartValueSelectedListener: told when a chart value is
// selected (tapped or highlighted) and when a selection is cleared.
package com.library.linechartmodule.listeners;

import com.library.linechartmodule.data.Entry;
import com.library.linechartmodule.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
