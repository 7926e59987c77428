/*
 * Login entry point. Once a user is logged in, it opens the DMS module's home screen, and if that
 * module is not assembled it only prints the stack trace.
 */
package com.lorrenix.bentley.dms.base;

import com.lorrenix.bentley.basicbiz.login.AbstractLoginActivity;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;

public class WrapActivity extends AbstractLoginActivity {
    
    @Override
    protected void onLoggedIn(UserInfo userInfo) {
        try {
            ModuleLocator.getDmsModule().openHome(this);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
    }
}
