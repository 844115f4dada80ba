/*
 * Carries the two settings sent when a test user is created. Both fields are boxed, so an unset
 * field stays null rather than false.
 */
package com.allania.qautils.facebookoperations.dtos;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Settings of a new test user: whether the app is installed for it, and the permissions it grants.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class FbApiTestUserConfigDto {
    private Boolean installed;
    /**
     * One string for all permissions, as in the test's "email".
     */
    private String permissions;
}
