// Stand-in for the Easemob chat SDK's event passed to EMEventListener.
package com.easemob;

public class EMNotifierEvent {
}
