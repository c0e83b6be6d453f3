// Stand-in for Chaquopy's com.chaquo.python.Python: once started, gives the modules of
// src/main/python (see PyObject), which run in Debian's real /usr/bin/python3.
package com.chaquo.python;

public class Python {
    public abstract static class Platform {
    }

    private static volatile Python instance;

    public static boolean isStarted() {
        return instance != null;
    }

    public static void start(Platform platform) {
        instance = new Python();
    }

    public static Python getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Python is not started");
        }
        return instance;
    }

    public PyObject getModule(String name) {
        return new PyObject(name, "<module '" + name + "'>");
    }
}
