package com.selnoto.bpms.webmodeler.service;

import com.selnoto.bpms.webmodeler.web.repository.UserAuthenticationException;

import org.selnoto.tempo.security.UserStore;
import org.selnoto.tempo.security.token.TokenService;
import org.selnoto.tempo.web.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Resolves the sign-in token another application passes (authtoken) to the user it was issued to.
 */
@Service("webmodeler.authenticationService")
public class AuthenticationService {

    @Autowired
    @Qualifier("tokenService")
    private TokenService tokenService;

    /**
     * The token's user with its roles; an unknown token, or one whose user is gone, is refused.
     */
    public User validateToken(String authtoken) throws UserAuthenticationException {
        String userName = tokenService.validateToken(authtoken);
        User user = userName == null ? null : UserStore.get().find(userName);
        if (user == null) {
            throw new UserAuthenticationException();
        }
        return user;
    }
}
