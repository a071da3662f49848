// Stand-in for the Alibaba IM SDK's customisation point that a page customisation attaches to.
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
