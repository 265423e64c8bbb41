// Stand-in for the platform's tab control: its tab pages, the tab shown, its select listeners.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;

public class Tab extends Container {

    private final List<TabSelectListener> tabSelectListeners = new ArrayList<>();
    private String currentTab;

    public Tab() {
    }

    public Tab(String key) {
        super(key);
    }

    public void addTabSelectListener(TabSelectListener listener) {
        tabSelectListeners.add(listener);
    }

    public List<TabSelectListener> getTabSelectListeners() {
        return tabSelectListeners;
    }

    /** The key of the tab page shown: the first page until another is shown. */
    public String getCurrentTab() {
        return currentTab != null || getItems().isEmpty() ? currentTab : getItems().get(0).getKey();
    }

    /** Shows a tab page (as the client does; no select event is fired). */
    public void activeTab(String tabKey) {
        currentTab = tabKey;
        put("activeTab", tabKey);
    }

    /** A tab page selected by the user: it is shown, and the listeners hear it. */
    public void select(String tabKey) {
        activeTab(tabKey);
        TabSelectEvent event = new TabSelectEvent(this, tabKey);
        for (TabSelectListener listener : new ArrayList<>(tabSelectListeners)) {
            listener.tabSelected(event);
        }
    }
}
