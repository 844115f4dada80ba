/*
 * Declares four calls for Facebook test-user management: list, create and delete test users, and
 * fetch an app access token. Each result is a Spring ResponseEntity, so callers get both the HTTP
 * status and the typed response DTO.
 */
package com.allania.qautils.facebookoperations.api;

import com.allania.qautils.facebookoperations.dtos.FbApiConfirmationDto;
import com.allania.qautils.facebookoperations.dtos.FbApiTestUserConfigDto;
import com.allania.qautils.facebookoperations.dtos.FbApiTestUserList;
import com.allania.qautils.facebookoperations.dtos.FbApiTestUserSummaryDto;
import com.allania.qautils.facebookoperations.dtos.FbTokenResponseDto;

import org.springframework.http.ResponseEntity;

public interface FacebookOperations {


    ResponseEntity<FbApiTestUserList> getFacebookTestUsers();

    ResponseEntity<FbApiConfirmationDto> deleteFacebookTestUser(String userId, String testUserAccessToken);

    ResponseEntity<FbApiTestUserSummaryDto> createFacebookTestUser(FbApiTestUserConfigDto fbApiTestUserConfigDto);

    ResponseEntity<FbTokenResponseDto> getAppAccessToken();



}
