package com.lanrero.sdk.bean;

/**
 * Abstract base class used by data entities.
 */
public abstract class BaseBean
{
}
