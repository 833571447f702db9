/*
 * Builds a workload worker row from an Account: the account constructor copies the user and
 * department, assigns a fresh random mapid and sets isDelete to 0.
 */
package com.synotia.suishenxing.beans.dz;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.synotia.suishenxing.beans.Account;

import java.math.BigInteger;

public class PlatformOrgWorkloadUserDTO extends PlatformOrgWorkloadUserPO {

    public PlatformOrgWorkloadUserDTO() {
        super();
    }

    public PlatformOrgWorkloadUserDTO(Account account) {
        setMapid(UuidUtils.randomEncodedUuid());
        // new BigInteger needs a decimal digit string; a null or non-numeric user or department id
        // throws here and no object is returned.
        setUserid(new BigInteger(account.getUserId()));
        setRealName(account.getNickName());
        setOrgId(new BigInteger(account.getDepartmentId()));
        setOrgName(account.getDepartment());
        setIsDelete(0);
    }
}
