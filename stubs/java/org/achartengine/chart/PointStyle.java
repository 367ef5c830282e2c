// Stand-in for achartengine's point styles (achartengine is not served here).
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
