package com.gartalix.spatial.grid;

/**
 * 四叉树网格
 */
public interface QuadtreeGrid extends Grid {
}
