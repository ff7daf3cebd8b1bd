package com.norsazo.newton.canvas.views;

/**
 * OTTO event which indicates that the editing of an item should be finished.
 */
public class FinishEditingItem {
}
