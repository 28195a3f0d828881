package com.belsano.helper;

/**
 * What a role report tells: the server was chosen, the role was made, the game was entered, or the
 * role went up a level.
 */
public enum NBServerRoleSubmitTypes {
	SELECT_SERVER, CREATE_ROLE, ENTER_GAME, ROLE_LEVELUP
}
