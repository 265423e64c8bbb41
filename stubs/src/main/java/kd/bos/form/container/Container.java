// Stand-in for the platform's container control (panels that can be clicked).
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Container extends Control {

    public Container() {
    }

    public Container(String key) {
        super(key);
    }

    private final java.util.List<Control> items = new java.util.ArrayList<>();

    /** The controls inside the container (those built at run time; the form's designed ones are not known here). */
    public java.util.List<Control> getItems() {
        return items;
    }

    /** Adds controls (drawn at run time) to the container. */
    @SuppressWarnings("unchecked")
    public void addControls(java.util.List<java.util.Map<String, Object>> controls) {
        java.util.List<java.util.Map<String, Object>> items =
                (java.util.List<java.util.Map<String, Object>>) getState().computeIfAbsent("controls", k -> new java.util.ArrayList<>());
        items.addAll(controls);
    }
}
