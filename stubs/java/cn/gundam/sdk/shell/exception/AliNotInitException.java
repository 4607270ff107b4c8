// Stand-in for the UC game SDK's error: the SDK is not initialised.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
