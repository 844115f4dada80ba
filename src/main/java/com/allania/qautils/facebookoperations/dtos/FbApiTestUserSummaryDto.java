/*
 * Binds one test user's JSON to fields. @JsonProperty maps the snake_case keys to camelCase
 * fields, and the other keys bind by field name.
 */
package com.allania.qautils.facebookoperations.dtos;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A test user; email and password come only with a newly created one.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class FbApiTestUserSummaryDto {
    private String id;
    @JsonProperty("access_token")
    private String accessToken;
    @JsonProperty("login_url")
    private String loginUrl;
    /**
     * Null for users that come from a list, because only the create answer carries this field and
     * password.
     */
    private String email;
    private String password;
}
