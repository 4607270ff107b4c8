// Stand-in for the UC game SDK's event receiver: its @Subscribe methods get the SDK's events.
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
