// Stand-in for the platform's field metadata (designer): its key and name.
package kd.bos.metadata.entity.commonfield;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.entity.EntityItem;

public class Field<T> extends EntityItem<T> {

    private LocaleString name;
    private boolean mustInput;

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}
