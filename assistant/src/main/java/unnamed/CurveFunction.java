/*
 * Easing curve built from a text spec such as "spline(0, 0.5, 1)". The numbers between the
 * parentheses become evenly spaced y samples over [0, 1], and they are fed to a MonotonicCurveFit.
 * get and getDiff read the position and slope of that fit's first dimension.
 */
package unnamed;

import java.util.Arrays;

public class CurveFunction extends Easing {
        public MonotonicCurveFit spline;
        public CurveFunction(String types) {
            this.str = types;
            // parse the comma-separated numbers between the parentheses
            double[] values = new double[types.length() / 2];
            int start = types.indexOf('(') + 1;
            int comma = types.indexOf(',', start);
            int count = 0;
            while (comma != -1) {
                values[count] = Double.parseDouble(types.substring(start, comma).trim());
                start = comma + 1;
                comma = types.indexOf(',', start);
                count++;
            }
            // The last value has no trailing comma, so it ends at ')'. The spec must contain both
            // '(' and ')'.
            values[count] = Double.parseDouble(types.substring(start, types.indexOf(')', start)).trim());
            spline = buildSpline(Arrays.copyOf(values, count + 1));


        }

        public static MonotonicCurveFit buildSpline(double[] points) {
            // compute number of points needed
            int i,n= points.length;
            // For n=3 this gives dx=0.5 and nk=7. Slots 2..4 hold x=0, 0.5, 1 with the raw values.
            // Slots 5..6 hold x=1.5, 2 with the values plus 1. Slots 0..1 hold x=-1, -0.5 with the
            // values minus 1.5.
            int nk = 3 * n - 2;
            double dx = 1.0/(n-1);
            double[][] y = new double[nk][1];
            double []x = new double[nk];


            // the points are repeated one unit before and after [0, 1]
            for (i = 0; i < n; i++) {
                double val = points[i];
                y[i+n-1][ 0 ]=val;

                x[i+n-1]=i*dx;

                if(i>0) {
                    y[i+2*(n-1)][ 0 ]=val+1;
                    x[i+2*(n-1)]=i*dx+1;
                    y[i-1][ 0 ]=val-1-dx;
                    x[i-1]=i*dx+-1-dx;
                }
            }

            MonotonicCurveFit s =  new MonotonicCurveFit(x, y);
                System.out.println(" 0 " + s.getPos(0,0));
                System.out.println(" 1 " + s.getPos(1,0));
            return s;
        }


    @Override
    public double get(double t) {
        return spline.getPos(t,0);
    }

    @Override
    public double getDiff(double t) {
        return spline.getSlope(t,0);

    }
}
