package com.synotia.suishenxing.beans.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a tree from a flat menu list by matching each item's pid to another item's id.
 */
public class MenuTree {

    private List<Menu> menuList = new ArrayList<>();

    /**
     * The given list is kept by reference, so the initial empty ArrayList is always replaced.
     */
    public MenuTree(List<Menu> menuList) {
        this.menuList = menuList;
    }

    /**
     * 为节点 node 构建子节点树，然后返回 node
     * @param node 需要构建子节点树的节点
     * @return 构建好子节点树的节点
     */
    public Menu buildChildren(Menu node) {
        List<Menu> children = new ArrayList<>();

        for (Menu n : menuList) {
            // Every item needs a non-null pid or this throws. A pid cycle recurses without end.
            // Items whose pid chain never reaches "0" are left out of the tree.
            if (n.getPid().equals(node.getId())) {  // 如果 n 的父节点为 node
                children.add(buildChildren(n));  // 递归调用 buildChildren
            }
        }

        node.setChildren(children);

        return node;
    }

    /**
     * 构建节点树
     * @return 构建好的节点树
     */
    public List<Menu> buildTree() {
        // Only items with pid "0" become roots.
        List<Menu> root = getRootNode();

        for (Menu node : root) {
            // Nodes are changed in place, so a second build replaces every children list.
            buildChildren(node);
        }

        return root;
    }

    /**
     * 查找根节点，即 pid 为 "0" 的节点
     * @return 所有根节点
     */
    public List<Menu> getRootNode() {
        List<Menu> root = new ArrayList<>();

        for (Menu n : menuList) {
            if (n.getPid().equals("0")) {
                root.add(n);
            }
        }
        return root;
    }
}
