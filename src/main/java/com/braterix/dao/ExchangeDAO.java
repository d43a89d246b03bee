package com.braterix.dao;

import com.braterix.core.PokemonCore;
import com.braterix.core.UserCore;
import com.braterix.entity.ExchangeEntity;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * DAO for the exchange table. An open offer names what it wants in idpkm2 (species id, 0 for any
 * species), lvl (minimum level) and shiny; a direct proposal names the second side in iddata_pkm2
 * (an own row) and iduser2. On SQLException the trace is printed and false (or the rows read so
 * far) is returned.
 */
public class ExchangeDAO extends _Generic<ExchangeEntity> {

	@Override
	public ExchangeEntity create(ExchangeEntity obj) {
		return null;
	}

	@Override
	public void delete(ExchangeEntity obj) {
	}

	/**
	 * true if the exchange exists, false if not, null if the query fails.
	 */
	public Boolean exchangeExist(int id) {
		Boolean exist = null;
		try (PreparedStatement preparedStatement = this.connect.prepareStatement("SELECT id FROM exchange WHERE id = ? ;")) {
			preparedStatement.setInt(1, id);
			exist = preparedStatement.executeQuery().next();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return exist;
	}

	public Boolean createOpenExchange(int userId, int dataId, int pkmId, int pkmLvl, Boolean pkmShiny) {
		try (PreparedStatement preparedStatement = this.connect.prepareStatement("INSERT INTO exchange(idpkm1, iduser1, idpkm2, lvl, shiny) VALUES(?, ?, ?, ?, ?);")) {
			preparedStatement.setInt(1, dataId);
			preparedStatement.setInt(2, userId);
			preparedStatement.setInt(3, pkmId);
			preparedStatement.setInt(4, pkmLvl);
			preparedStatement.setBoolean(5, pkmShiny);
			preparedStatement.executeUpdate();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public Boolean createDirectExchange(int userId, int myDataId, int otherUserId, int otherDataId) {
		try (PreparedStatement preparedStatement = this.connect.prepareStatement("INSERT INTO exchange(idpkm1, iduser1, iddata_pkm2, iduser2) VALUES(?, ?, ?, ?);")) {
			preparedStatement.setInt(1, myDataId);
			preparedStatement.setInt(2, userId);
			preparedStatement.setInt(3, otherDataId);
			preparedStatement.setInt(4, otherUserId);
			preparedStatement.executeUpdate();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * idpkm1 goes to userId and dataId to iduser1, then the exchange is deleted. With a null dataId
	 * the second side is the exchange's own (iddata_pkm2 of iduser2). false, with nothing changed,
	 * when either Pokémon is no longer its user's.
	 */
	public Boolean doExchange(int id, Integer dataId, Integer userId) {
		try {
			PreparedStatement preparedStatement = this.connect.prepareStatement("SELECT * FROM exchange WHERE id = ? ;");
			preparedStatement.setInt(1, id);
			ResultSet resultSet = preparedStatement.executeQuery();
			if (!resultSet.next())
				return false;
			int offeredId = resultSet.getInt("idpkm1");
			int offererId = resultSet.getInt("iduser1");
			if (dataId == null) {
				dataId = resultSet.getInt("iddata_pkm2");
				userId = resultSet.getInt("iduser2");
			}
			// An exchange whose Pokémon has changed owner since is not carried out.
			PokemonDAO pokemonDAO = new PokemonDAO();
			if (!Boolean.TRUE.equals(pokemonDAO.isPokemonOwnedByUser(offererId, offeredId)) || !Boolean.TRUE.equals(pokemonDAO.isPokemonOwnedByUser(userId, dataId)))
				return false;

			preparedStatement = this.connect.prepareStatement("UPDATE own SET idowner = ? WHERE id = ? ;");
			preparedStatement.setInt(1, userId);
			preparedStatement.setInt(2, offeredId);
			preparedStatement.executeUpdate();
			preparedStatement.setInt(1, offererId);
			preparedStatement.setInt(2, dataId);
			preparedStatement.executeUpdate();
			return deleteExchange(id);
		} catch (SQLException | IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * true when a row was deleted.
	 */
	public Boolean deleteExchange(int id) {
		try (PreparedStatement preparedStatement = this.connect.prepareStatement("DELETE FROM exchange WHERE id = ? ;")) {
			preparedStatement.setInt(1, id);
			return preparedStatement.executeUpdate() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The exchanges whose column (id, iduser1 or iduser2) equals value, ordered by id. An open offer
	 * gets what it wants as idPkm2, a direct proposal its second user and Pokémon.
	 */
	public ArrayList<ExchangeEntity> getExchanges(String column, int value) throws IOException {
		ArrayList<ExchangeEntity> entities = new ArrayList<>();
		try {
			PreparedStatement preparedStatement = this.connect.prepareStatement("SELECT * FROM exchange WHERE " + column + " = ? ORDER BY id ASC;");
			preparedStatement.setInt(1, value);
			ResultSet resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				ExchangeEntity entity = new ExchangeEntity();
				entity.setId(resultSet.getInt("id"));
				entity.setUser1(UserCore.getUserById(resultSet.getInt("iduser1")));
				entity.setPkm1(PokemonCore.getPokemonByDataId(resultSet.getInt("idpkm1")));
				if (resultSet.getObject("iddata_pkm2") == null) {
					entity.setIdPkm2(PokemonCore.getSimpleInstance(resultSet.getInt("idpkm2"), resultSet.getInt("lvl"), resultSet.getBoolean("shiny")));
				} else {
					entity.setUser2(UserCore.getUserById(resultSet.getInt("iduser2")));
					entity.setDataPkm2(PokemonCore.getPokemonByDataId(resultSet.getInt("iddata_pkm2")));
				}
				entities.add(entity);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entities;
	}
}
