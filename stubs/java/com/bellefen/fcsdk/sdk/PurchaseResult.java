// Stand-in for the publisher SDK's restored purchase.
package com.bellefen.fcsdk.sdk;

public class PurchaseResult {
}
