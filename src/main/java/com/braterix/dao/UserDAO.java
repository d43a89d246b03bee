/*
 * Reads and writes the users table, and counts rows of the own table, through the connection field
 * inherited from _Generic. login is the main flow. userEmailExist gates it, and pswdCheck finds
 * the id with getUserIdByMail and rehashes the given password with the stored BCrypt salt. firstCo
 * then compares last_date_co with today and overwrites it to spot the first connection of the day.
 * create stores a fresh salt and hash, a null last_date_co and a lvlup counter of 5, which lvlup
 * decrements and updateLvlUp resets. Each method that prepares a statement catches SQLException,
 * prints it and returns what it has so far, often an empty list, an empty entity or null.
 */
package com.braterix.dao;

import com.braterix.entity.UserEntity;
import com.braterix.entity.UserInfosEntity;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;

import org.mindrot.jbcrypt.BCrypt;

public class UserDAO extends _Generic<UserEntity> {
	/**
	 * Maps every users row, ordered by login, to a UserEntity; salt and lvlup are not copied.
	 * Returns an empty list when the table is empty or the query fails.
	 */
	public ArrayList<UserEntity> getAllUsers() {
        ArrayList<UserEntity> entities = new ArrayList<>();
        try (PreparedStatement preparedStatement = this.connect
                    .prepareStatement("SELECT * FROM users ORDER BY login ASC;")) {

            ResultSet resultSet = preparedStatement.executeQuery();

            while ( resultSet.next() ) {
                UserEntity entity = new UserEntity();
                entity.setLogin(resultSet.getInt("login"));
                entity.setPseudo(resultSet.getString("pseudo"));
                entity.setEmail(resultSet.getString("email"));
                entity.setHashpswd(resultSet.getString("hashpswd"));
                // A null last_date_co leaves the entity's date unset; otherwise the java.sql.Date
                // is converted through its millisecond value into a plain java.util.Date.
                java.sql.Date sqlDate = resultSet.getDate("last_date_co");
                if (sqlDate != null) {
                    java.util.Date utilDate = new java.util.Date(sqlDate.getTime());
                    entity.setLastCoDate(utilDate);
                }
                entities.add(entity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entities;
    }
	
	/**
	 * Returns a new UserEntity even when no row matches, so callers get an entity with unset
	 * fields rather than null; userExist tells the two cases apart. The id is bound as text,
	 * leaving the conversion to the database.
	 */
	public UserEntity getUserById(int id) {
        UserEntity entity = new UserEntity();
        try (PreparedStatement preparedStatement = this.connect
        			.prepareStatement("SELECT * FROM users WHERE login = (?);")) {
        	preparedStatement.setString(1, String.valueOf(id));
        	ResultSet resultSet = preparedStatement.executeQuery();

            while ( resultSet.next() ) {
                entity.setLogin(resultSet.getInt("login"));
                entity.setPseudo(resultSet.getString("pseudo"));
                entity.setEmail(resultSet.getString("email"));
                entity.setHashpswd(resultSet.getString("hashpswd"));
                java.sql.Date sqlDate = resultSet.getDate("last_date_co");
                if (sqlDate != null) {
                    java.util.Date utilDate = new java.util.Date(sqlDate.getTime());
                    entity.setLastCoDate(utilDate);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entity;
	}
	
	/**
	 * Runs two queries, the existence check and then the lookup, and returns null when the email
	 * is unknown or a query fails. If several rows share the email, the first row the database
	 * returns is used.
	 */
	public Integer getUserIdByMail(String mail) {
		if (!userEmailExist(mail))
			return null;
		
		try (PreparedStatement preparedStatement = this.connect.prepareStatement("SELECT login FROM users WHERE email = (?);")) {
	         preparedStatement.setString(1, mail);
	         ResultSet resultSet = preparedStatement.executeQuery();

	         if (!resultSet.next())
	        	 return null;
	         
	         return resultSet.getInt("login");
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * This function hash the user password (which is passed in plain text, as a parameter) and compare it to the 
	 * existing hash password (which is stored and already hashed).
	 */
	private Boolean pswdCheck(String pswd, String mail) {
		int id = getUserIdByMail(mail);

		Boolean exist = null;
		try (PreparedStatement preparedStatement = this.connect
					.prepareStatement("SELECT salt,hashpswd FROM users WHERE login = (?) ;")) {
			preparedStatement.setInt(1, id);

			ResultSet resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				// hashpw with the stored salt reproduces the stored hash only for the same
				// password, so plain string equality decides the match.
				String hashedPassword = BCrypt.hashpw(pswd, resultSet.getString("salt"));
				exist = hashedPassword.equals(resultSet.getString("hashpswd"));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		// null means no row was found or the query failed; login maps that to 0.
		return exist;
	}
	
	/**
	 * It returns true if it's the user first log-in of the day and false if he already log-in during this day once
	 */
	private Boolean firstCo(int id) {
		// result stays null when no user has the id or the query fails, and in that case
		// last_date_co is not touched.
		Boolean result = null;
		try {
        	PreparedStatement preparedStatement = this.connect
        			.prepareStatement("SELECT * FROM users WHERE login = (?);");
        	preparedStatement.setString(1, String.valueOf(id));
        	ResultSet resultSet = preparedStatement.executeQuery();
        	if (resultSet.next()) {
	        	
	    	    java.sql.Date sqlDate = resultSet.getDate("last_date_co");
	    	    // when testing the first connection on our app, we have to get rid of the null sql key
	    	    // if it's null we substitute it by 0, so the date would be 1970/01/01/ and triggering the first connection
	    	    java.util.Date lastCoDate = sqlDate == null ? new java.util.Date(0) : new java.util.Date(sqlDate.getTime());
	    	    Calendar lastCoCal = Calendar.getInstance();
	    	    lastCoCal.setTime(lastCoDate);
	    	    
	    	    Calendar actualDateCal = Calendar.getInstance();
	           
	            // Day of year and year are both compared, in the default time zone. A last
	            // connection on day 20 of one year and now day 20 of the next year gives equal
	            // days but different years, so true. The same day and year gives false.
	            if (lastCoCal.get(Calendar.DAY_OF_YEAR) != actualDateCal.get(Calendar.DAY_OF_YEAR)
	            		|| lastCoCal.get(Calendar.YEAR) != actualDateCal.get(Calendar.YEAR))
	            	result = true;
	            else
	            	result = false;
	
	    	    preparedStatement.close();
	    	    // The update runs after every successful read, so a second call on the same day
	    	    // returns false.
	    	    preparedStatement = this.connect.prepareStatement("UPDATE USERS SET LAST_DATE_CO = (?) WHERE LOGIN = (?);");
	            java.util.Date date= new java.util.Date();
	            preparedStatement.setDate(1, new java.sql.Date(date.getTime()));
	            preparedStatement.setInt(2, id);
	            preparedStatement.executeUpdate();
        	}
        	preparedStatement.close();

	    } catch (SQLException e) {
	        e.printStackTrace();
	    }
	    return result;
	}
	
	/**
	 * true if at least one row has the email, false if none, null if the query fails.
	 */
	public Boolean userEmailExist(String mail) {
		Boolean exist = null;
		try (PreparedStatement preparedStatement = this.connect
					.prepareStatement("SELECT * FROM users WHERE email = ? ;")) {
			preparedStatement.setString(1, mail);
			ResultSet resultSet = preparedStatement.executeQuery();
			exist = resultSet.next();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return exist;
	}
	
	/**
	 * Fills three counts from the own table for one idowner: all rows, distinct idpkm values and
	 * rows with shiny true. A user with no rows gets zeros, since count always yields one row. If
	 * a query fails, the counts after it are not set.
	 */
	public UserInfosEntity getUserInfo(int id) {
		UserInfosEntity userInfo = new UserInfosEntity();
		try {
			PreparedStatement preparedStatement = this.connect
					.prepareStatement("SELECT count(*) as count FROM own WHERE idowner = ? ;");
			preparedStatement.setInt(1, id);
			ResultSet resultSet = preparedStatement.executeQuery();
			if (resultSet.next())
				userInfo.setPkm(resultSet.getInt("count"));
			preparedStatement.close();

			preparedStatement = this.connect
					.prepareStatement("SELECT count(distinct idpkm) as count FROM own WHERE idowner = ? ;");
			preparedStatement.setInt(1, id);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next())
				userInfo.setDistinctPkm(resultSet.getInt("count"));
			preparedStatement.close();

			preparedStatement = this.connect
					.prepareStatement("SELECT count(*) as count FROM own WHERE idowner = ? AND shiny = true;");
			preparedStatement.setInt(1, id);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next())
				userInfo.setShiny(resultSet.getInt("count"));
			preparedStatement.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	/**
	 * Return codes are 3 for an unknown email or a wrong password, 0 when pswdCheck could not
	 * decide, 1 for a match on a day already seen and 2 for the first match of the day. Example: a
	 * new account has a null last_date_co, so its first login returns 2 and a second login that
	 * day returns 1.
	 */
	public int login(String pswd, String email) {
		if (!userEmailExist(email))
			return 3;
		
		int result = 0;
		Boolean pswdMatch = pswdCheck(pswd, email);
				
		if (Boolean.TRUE.equals(pswdMatch))
			result = 1;
		else if (Boolean.FALSE.equals(pswdMatch))
				result = 3;
		else
				result = 0;
		
		if (result == 1) {
			// firstCo also stamps today's date, so it is called only after the password matched; a
			// failed attempt therefore never uses up the first connection of the day.
			if (firstCo(getUserIdByMail(email)))
				return 2;
			else
				return 1;
		}
		
		return result;
		
	}
	
	/**
	 * Spends one unit of the per-user lvlup counter. With 5 stored it writes 4 and returns true;
	 * with 0 it writes nothing and returns false. Returns null when the user is missing or a query
	 * fails.
	 */
	public Boolean lvlup(int id) {
		Boolean possible = null;
		
		try {
			PreparedStatement preparedStatement = this.connect.prepareStatement("SELECT lvlup FROM users WHERE login = (?) ;");
			preparedStatement.setInt(1, id);
			ResultSet resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				possible = resultSet.getInt("lvlup") > 0;
				if (possible) {
					preparedStatement = this.connect.prepareStatement("UPDATE USERS SET lvlup = (?) WHERE LOGIN = (?);");
					// The new value comes from the first result set, which is still open because
					// its statement is closed only later through resultSet.getStatement().
					preparedStatement.setInt(1, resultSet.getInt("lvlup") - 1);
					preparedStatement.setInt(2, id);
					preparedStatement.executeUpdate();
					preparedStatement.close();
				}
			}
			resultSet.getStatement().close();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return possible;
	}
	
	/**
	 * Matches an exact pseudo, or a login when the text parses as an int. Example: "12" finds
	 * pseudo "12" and login 12. For "ash" the login parameter is NULL, and an SQL comparison with
	 * NULL is never true, so only pseudo can match.
	 */
	public ArrayList<UserEntity> userSearch(String search) {
        ArrayList<UserEntity> entities = new ArrayList<>();
        try (PreparedStatement preparedStatement = this.connect
                    .prepareStatement("SELECT * FROM users WHERE pseudo = (?) OR login = (?) ORDER BY login ASC;")) {
            preparedStatement.setString(1, search);
            // a non-numeric search can only match a pseudo
            try {
                preparedStatement.setInt(2, Integer.parseInt(search));
            } catch (NumberFormatException e) {
                preparedStatement.setNull(2, Types.INTEGER);
            }
            
            ResultSet resultSet = preparedStatement.executeQuery();

            while ( resultSet.next() ) {
                UserEntity entity = new UserEntity();
                entity.setLogin(resultSet.getInt("login"));
                entity.setPseudo(resultSet.getString("pseudo"));
                entity.setEmail(resultSet.getString("email"));
                entity.setHashpswd(resultSet.getString("hashpswd"));
                java.sql.Date sqlDate = resultSet.getDate("last_date_co");
                if (sqlDate != null) {
                    java.util.Date utilDate = new java.util.Date(sqlDate.getTime());
                    entity.setLastCoDate(utilDate);
                }
                entities.add(entity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entities;
    }
	
	/**
	 * true or false by whether a row with this login exists, null when the query fails.
	 */
	public Boolean userExist(int id) {
		Boolean exist = null;
		try (PreparedStatement preparedStatement = this.connect
					.prepareStatement("SELECT * FROM users WHERE login = ? ;")) {
			preparedStatement.setInt(1, id);
			ResultSet resultSet = preparedStatement.executeQuery();
			exist = resultSet.next();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return exist;
	}
	
	/**
	 * Resets every user's lvlup counter to 5, the same value create gives a new account.
	 */
	public void updateLvlUp() {
		try (PreparedStatement preparedStatement = this.connect
					.prepareStatement("UPDATE USERS SET lvlup = 5;")) {
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Reads the plain password from the entity's hashpswd field, generates a salt, and stores the
	 * salt and the BCrypt hash. The entity's hashpswd is overwritten with the hash, so the
	 * caller's plain text is gone after the call. The generated login is not read back, so the
	 * returned entity keeps the login it had. Returns null if the insert fails.
	 */
	@Override
	public UserEntity create(UserEntity user) {
		try (PreparedStatement preparedStatement = this.connect
    				.prepareStatement("INSERT INTO users(pseudo, email, salt, hashpswd, last_date_co, lvlup) VALUES(?,?,?,?,?,?);")) {

    		preparedStatement.setString(1, user.getPseudo());
    		preparedStatement.setString(2, user.getEmail());
    		String salt = BCrypt.gensalt();
        	preparedStatement.setString(3, salt);
    		String hashedPassword = BCrypt.hashpw(user.getHashpswd(), salt);
    		user.setHashpswd(hashedPassword);
    		preparedStatement.setString(4, hashedPassword);
    		// A null last_date_co makes firstCo treat the account's first login as the first
    		// connection of the day.
    		preparedStatement.setDate(5, null);
    		preparedStatement.setInt(6, 5);
    		preparedStatement.executeUpdate();
    		
    		return user;
    	} catch (SQLException e) {
            e.printStackTrace();
        }
    	return null;
	}

	@Override
	public void delete(UserEntity obj) {
	}
}
