// Stand-in for the platform's text field property.
package kd.bos.entity.property;

public class TextProp extends FieldProp {

    private int maxLenth;
    private int minLenth;

    public TextProp() {
    }

    public TextProp(String name) {
        super(name);
    }

    public int getMaxLenth() {
        return maxLenth;
    }

    public void setMaxLenth(int maxLenth) {
        this.maxLenth = maxLenth;
    }

    public int getMinLenth() {
        return minLenth;
    }

    public void setMinLenth(int minLenth) {
        this.minLenth = minLenth;
    }

    /** The class of the values the property holds. */
    @Override
    public Class<?> getPropertyType() {
        return String.class;
    }
}
