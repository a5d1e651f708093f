package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

/**
 * A step of default-data processing; as a place's callback, end is called when the place's
 * default list is ready to read (prepared, empty or nothing to prepare).
 */
public interface IProcessData {
    void end();
}
