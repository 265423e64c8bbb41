// Stand-in for the platform's custom (front-end) control: keeps the data sent to it.
package kd.bos.ext.form.control;

import kd.bos.form.control.Control;

public class CustomControl extends Control {

    public void setData(Object data) {
        put("data", data);
    }

    public Object getData() {
        return getState().get("data");
    }
}
