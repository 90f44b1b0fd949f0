// Stand-in for Baidu's search SDK: a route of steps between two places.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {
    protected RouteNode starting;
    protected RouteNode terminal;
    protected List<T> steps;

    public RouteNode getStarting() { return starting; }
    public RouteNode getTerminal() { return terminal; }
    public List<T> getAllStep() { return steps; }
}
