// Stand-in for the maker's rules engine (com.selnoto.bre): finds the values no range covers and the
// ranges that share values, over the ranges of MissingAndOverlapUtil. Whole-number types count in
// steps of one.
package com.selnoto.bre.dtverifier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.selnoto.bre.dtmodel.utils.StringUtil;
import com.selnoto.bre.dtmodel.utils.ValidationUtil;

public class MissingAndOverlapExpFinder {

    private static class Range {
        double lo, hi;
        boolean loIn, hiIn;
        int pos;

        Range(double lo, boolean loIn, double hi, boolean hiIn, int pos) {
            this.lo = lo;
            this.loIn = loIn;
            this.hi = hi;
            this.hiIn = hiIn;
            this.pos = pos;
        }

        boolean isEmpty() {
            return lo > hi || (lo == hi && !(loIn && hiIn));
        }
    }

    private final List<Range> ranges = new ArrayList<Range>();
    private final String returnType;
    private final boolean whole;

    public MissingAndOverlapExpFinder(Map<String[], Integer> rangeMap, String returnType) {
        this.returnType = returnType;
        this.whole = ValidationUtil.isWholeNumberType(returnType);
        for (Map.Entry<String[], Integer> e : rangeMap.entrySet()) {
            String[] r = e.getKey();
            Range range = new Range(value(r[1]), "[".equals(r[0]), value(r[2]), "]".equals(r[3]), e.getValue());
            if (whole) {
                range.lo = Double.isInfinite(range.lo) ? range.lo : range.loIn ? Math.ceil(range.lo) : Math.floor(range.lo) + 1;
                range.hi = Double.isInfinite(range.hi) ? range.hi : range.hiIn ? Math.floor(range.hi) : Math.ceil(range.hi) - 1;
                range.loIn = !Double.isInfinite(range.lo);
                range.hiIn = !Double.isInfinite(range.hi);
            }
            if (!range.isEmpty()) {
                ranges.add(range);
            }
        }
        Collections.sort(ranges, new Comparator<Range>() {
            public int compare(Range a, Range b) {
                return a.lo != b.lo ? Double.compare(a.lo, b.lo) : Boolean.compare(b.loIn, a.loIn);
            }
        });
    }

    private static double value(String s) {
        return MissingAndOverlapUtil.LOW.equals(s) ? Double.NEGATIVE_INFINITY
                : MissingAndOverlapUtil.HIGH.equals(s) ? Double.POSITIVE_INFINITY : Double.parseDouble(s);
    }

    /** The values that no range covers, as cell texts. */
    public Set<String> getMissingValues() {
        Set<String> missing = new LinkedHashSet<String>();
        if (ranges.isEmpty()) {
            return missing;
        }
        double covered = Double.NEGATIVE_INFINITY;
        boolean coveredIn = false;
        for (Range r : ranges) {
            addGap(missing, covered, !coveredIn, r.lo, !r.loIn);
            if (r.hi > covered || (r.hi == covered && r.hiIn)) {
                covered = r.hi;
                coveredIn = r.hiIn;
            }
        }
        addGap(missing, covered, !coveredIn, Double.POSITIVE_INFINITY, false);
        return missing;
    }

    private void addGap(Set<String> missing, double lo, boolean loIn, double hi, boolean hiIn) {
        if (whole) {
            lo = Double.isInfinite(lo) ? lo : loIn ? lo : lo + 1;
            hi = Double.isInfinite(hi) ? hi : hiIn ? hi : hi - 1;
            loIn = !Double.isInfinite(lo);
            hiIn = !Double.isInfinite(hi);
        }
        Range gap = new Range(lo, loIn, hi, hiIn, -1);
        if (!gap.isEmpty() && !(lo == Double.POSITIVE_INFINITY || hi == Double.NEGATIVE_INFINITY)) {
            missing.add(text(gap));
        }
    }

    /** The values that two or more ranges share, as cell texts. */
    public Set<String> getOverlappingValues() {
        Set<String> values = new LinkedHashSet<String>();
        for (Range[] pair : overlappingPairs()) {
            values.add(text(intersection(pair[0], pair[1])));
        }
        return values;
    }

    /** The positions of the cells whose range shares values with another cell's range. */
    public Set<Integer> getOverlapLines() {
        Set<Integer> lines = new TreeSet<Integer>();
        for (Range[] pair : overlappingPairs()) {
            lines.add(pair[0].pos);
            lines.add(pair[1].pos);
        }
        return lines;
    }

    private List<Range[]> overlappingPairs() {
        List<Range[]> pairs = new ArrayList<Range[]>();
        for (int i = 0; i < ranges.size(); i++) {
            for (int j = i + 1; j < ranges.size(); j++) {
                if (ranges.get(i).pos != ranges.get(j).pos && !intersection(ranges.get(i), ranges.get(j)).isEmpty()) {
                    pairs.add(new Range[] { ranges.get(i), ranges.get(j) });
                }
            }
        }
        return pairs;
    }

    private static Range intersection(Range a, Range b) {
        Range lo = a.lo > b.lo || (a.lo == b.lo && !a.loIn) ? a : b;
        Range hi = a.hi < b.hi || (a.hi == b.hi && !a.hiIn) ? a : b;
        return new Range(lo.lo, lo.loIn, hi.hi, hi.hiIn, -1);
    }

    private String text(Range r) {
        boolean noLow = r.lo == Double.NEGATIVE_INFINITY, noHigh = r.hi == Double.POSITIVE_INFINITY;
        if (noLow && noHigh) {
            return "*";
        } else if (noLow) {
            return (r.hiIn ? "<=" : "<") + format(r.hi);
        } else if (noHigh) {
            return (r.loIn ? ">=" : ">") + format(r.lo);
        } else if (r.lo == r.hi) {
            return "==" + format(r.lo);
        } else if (r.loIn && r.hiIn) {
            return "between " + format(r.lo) + " and " + format(r.hi);
        }
        return (r.loIn ? ">=" : ">") + format(r.lo) + " and " + (r.hiIn ? "<=" : "<") + format(r.hi);
    }

    private String format(double d) {
        if ("Date".equals(returnType)) {
            return StringUtil.getDateFormat().format(new Date((long) d));
        }
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }
}
