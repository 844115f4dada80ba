/*
 * Binds the token answer's snake_case keys to camelCase fields. The test expects the access token
 * to begin with the app id followed by a bar.
 */
package com.allania.qautils.facebookoperations.dtos;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The app access token that /oauth/access_token returns.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class FbTokenResponseDto {
    @JsonProperty("access_token")
    private String accessToken;
    @JsonProperty("token_type")
    private String tokenType;
}
