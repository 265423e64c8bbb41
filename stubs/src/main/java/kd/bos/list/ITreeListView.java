// Stand-in for the platform's tree part of a tree list view.
package kd.bos.list;

public interface ITreeListView {

    ITreeModel getTreeModel();
}
