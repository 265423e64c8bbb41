// Stand-in for the platform's decimal field property.
package kd.bos.entity.property;

import java.math.BigDecimal;

public class DecimalProp extends FieldProp {

    private BigDecimal max;
    private BigDecimal min;
    private int precision = 23;
    private int scale = 10;

    public DecimalProp() {
    }

    public DecimalProp(String name) {
        super(name);
    }

    public BigDecimal getMax() {
        return max;
    }

    public void setMax(BigDecimal max) {
        this.max = max;
    }

    public BigDecimal getMin() {
        return min;
    }

    public void setMin(BigDecimal min) {
        this.min = min;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    /** The class of the values the property holds. */
    @Override
    public Class<?> getPropertyType() {
        return BigDecimal.class;
    }
}
