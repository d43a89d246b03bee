// Stand-in for PokéAPI (https://pokeapi.co), which cannot be reached here. It answers only what
// PokemonDAO reads, built from the species data of @pkmn/dex and the sprite list of @pkmn/img:
//   GET /api/v2/pokemon/{id or name}  -> id, name, types[i].type.name, sprites.front_female,
//                                        sprites.front_shiny_female (null without a female sprite)
//   GET /api/v2/pokemon-species/{id or name} -> gender_rate (female eighths, -1 genderless),
//                                        flavor_text_entries[0].flavor_text
// Anything else is a 404. Port: environment variable PORT, default 8082.
const http = require('http');
const { Dex } = require('@pkmn/dex');
const { Sprites } = require('@pkmn/img');

// Species 1 to 1025 in their base forme, under their id and their PokéAPI-style name
// ("Mr. Mime" -> "mr-mime", "Flabébé" -> "flabebe").
const species = new Map();
for (const s of Dex.species.all()) {
  if (s.num < 1 || s.num > 1025 || s.forme) continue;
  const name = s.name.normalize('NFD').replace(/[\u0300-\u036f’'.:]/g, '').toLowerCase().replace(/\s+/g, '-');
  species.set(String(s.num), { s, name });
  species.set(name, { s, name });
}

function femaleSprite(s, shiny) {
  const url = Sprites.getPokemon(s.name, { gender: 'F', shiny }).url;
  return url === Sprites.getPokemon(s.name, { shiny }).url ? null : url;
}

const endpoints = {
  pokemon: ({ s, name }) => ({
    id: s.num,
    name,
    types: s.types.map((type, i) => ({ slot: i + 1, type: { name: type.toLowerCase() } })),
    sprites: { front_female: femaleSprite(s, false), front_shiny_female: femaleSprite(s, true) },
  }),
  'pokemon-species': ({ s, name }) => ({
    id: s.num,
    name,
    gender_rate: s.gender === 'N' ? -1 : Math.round(s.genderRatio.F * 8),
    flavor_text_entries: [{
      flavor_text: `${s.name} is a ${s.types.join('/')} type Pokémon from generation ${s.gen}, weighing ${s.weightkg} kg.`,
      language: { name: 'en' },
    }],
  }),
};

http.createServer((req, res) => {
  const match = /^\/api\/v2\/([a-z-]+)\/([^/?]+)\/?(\?.*)?$/.exec(req.url);
  const endpoint = match && endpoints[match[1]];
  const entry = endpoint && species.get(decodeURIComponent(match[2]));
  res.setHeader('Content-Type', entry ? 'application/json; charset=utf-8' : 'text/plain');
  res.statusCode = entry ? 200 : 404;
  res.end(entry ? JSON.stringify(endpoint(entry)) : 'Not Found');
}).listen(process.env.PORT || 8082, () => console.log(`PokéAPI stand-in on port ${process.env.PORT || 8082}`));
