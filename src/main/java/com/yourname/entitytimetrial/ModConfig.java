/*
 * Builds the common config spec once, in a static block, with a single integer setting inside a
 * permissions section.
 */
package com.yourname.entitytimetrial;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.IntValue TRACK_EDIT_PERMISSION_LEVEL;
    
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    
    static {
        BUILDER.comment("Fine Time Trial Configuration");
        BUILDER.push("permissions");
        
        // Allowed values run from 0 to 4, and 2 is the default.
        TRACK_EDIT_PERMISSION_LEVEL = BUILDER
            .comment("Permission level required to create/edit/delete tracks (0-4)")
            .comment("0 = all players, 1 = moderators, 2 = game masters, 3 = admins, 4 = operators")
            .defineInRange("trackEditPermissionLevel", 2, 0, 4);
        
        BUILDER.pop();
        // build comes after every define call so that the spec includes the value defined above.
        SPEC = BUILDER.build();
    }
}
