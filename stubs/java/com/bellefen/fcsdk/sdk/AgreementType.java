// Stand-in for the publisher SDK's agreement pages.
package com.bellefen.fcsdk.sdk;

public enum AgreementType { PRIVACY, USER }
