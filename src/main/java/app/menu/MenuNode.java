/*
 * One item of a parsed menu definition: its text, its attached lines (null when there are none)
 * and the next item in a singly linked chain. All access goes through static accessors, and each
 * setter returns the value it stored.
 */
package app.menu;

import java.util.ArrayList;

class MenuNode {

    private String text;
    private ArrayList lines;
    private MenuNode next;

    MenuNode() {}

    static MenuNode setNext(MenuNode menuNode, MenuNode value) {
        menuNode.next = value;
        return value;
    }

    static MenuNode getNext(MenuNode menuNode) {
        return menuNode.next;
    }

    static String setText(MenuNode menuNode, String value) {
        menuNode.text = value;
        return value;
    }

    static String getText(MenuNode menuNode) {
        return menuNode.text;
    }

    static ArrayList setLines(MenuNode menuNode, ArrayList value) {
        menuNode.lines = value;
        return value;
    }

    static ArrayList getLines(MenuNode menuNode) {
        return menuNode.lines;
    }
}
