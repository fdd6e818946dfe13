/*
 * Parses two numbers, scale and ratio, from a spec string. It uses them in a two-piece curve that
 * meets at p equal to ratio, plus that curve's slope.
 */
package unnamed;

/**
 * Composite curve pair.
 */
public class CurvePair extends CurveBase {

    public double scale;// 缩放倍数
    public double ratio;// 临界点位置
    /**
     * The first number lies between the first '(' and the next comma, and the second lies before
     * the comma after that. For example, "f(2, 0.5, …)" gives scale 2 and ratio 0.5.
     */
    public CurvePair(String content) {
        this.spec = content;
        int pos1 = content.indexOf('(');
        int pos = content.indexOf(',', pos1);
        String temp = content.substring(pos1 + 1, pos).trim();
        scale = Double.parseDouble(temp);
        int pos2 = pos;
        pos = content.indexOf(',', pos + 1);
        temp = content.substring(pos2+1, pos).trim();
        ratio = Double.parseDouble(temp);
    }

    /**
     * This is the derivative of rightCurve. For example, with a=2, r=0.5 and p=0.25, the result is
     * 2·0.25/(0.75)² ≈ 0.889.
     */
    public final double leftCurve(double p) {
        double r = ratio;
        double a = scale;
        if( p<r ) {
            return a*r*r/(((r-p)*a+p)*(a*(r-p)+p));
        }
        else {
            return (r-1)*a*(r-1)/((-a*(r-p)-p+1)*(-a*(r-p)-p+1));
        }
    }

    /**
     * The curve maps 0 to 0 and 1 to 1, and both branches give r at p=r. For example, with a=2,
     * r=0.5 and p=0.25, the result is 0.125/0.75 ≈ 0.167.
     */
    public final double rightCurve(double p) {
        double r = ratio;
        double a = scale;
        if( p<r ) {
            return r*p/(p+a*(r-p));
        }
        else {
            return 1+(1-r)*(p-1)/(1-p-a*(r-p));
        }
    }

    @Override
    public double applyRight(double p) {
        return rightCurve(p);
    }

    @Override
    public double applyLeft(double p) {
        return leftCurve(p);
    }
}
