// Stand-in for the UC game SDK's error: no activity was given.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
