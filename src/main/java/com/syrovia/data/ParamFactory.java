package com.syrovia.data;

import com.syrovia.printer.ExtendedPrinter;
import com.syrovia.printer.IDzPrinter;

/**
 * Makes the parameters a printer starts with before its replies fill them: only the name, the
 * address and the address type of the target are known.
 */
public final class ParamFactory {

    private ParamFactory() {
    }

    /**
     * A null target gives parameters with no device. Names and versions not known yet are empty,
     * not null, as the print states read them before any reply may have set them.
     */
    public static ExtendedPrinter.PrinterParam create(IDzPrinter.PrinterDevice target) {
        String name = target == null || target.name == null ? "" : target.name;
        String address = target == null || target.address == null ? "" : target.address;
        int addressType = target == null ? 0 : ExtendedPrinter.AddressTypes.codeFromAddressType(target.addressType);
        return new ExtendedPrinter.PrinterParam(0, name, "", "", address, addressType, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, null, null, null, null, null, null, 0, 0, 0, 0);
    }
}
