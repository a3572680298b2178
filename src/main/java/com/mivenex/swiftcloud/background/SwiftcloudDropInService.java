package com.mivenex.swiftcloud.background;

import com.adyen.checkout.dropin.service.DropInService;

/**
 * The service the Adyen drop-in hands the shopper's payment to (checkout's Adyen payment). The
 * drop-in is a stand-in here that takes no payment (stubs/lib), so nothing reaches this service.
 */
public class SwiftcloudDropInService extends DropInService {
}
